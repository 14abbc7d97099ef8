package com.melrador.mokan.model;

/**
 * The JSON answer of the camera commands (ptz, sendAudio); the app reads none of its fields.
 */
public class Response {
}
