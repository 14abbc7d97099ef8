/*
 * Declares ChatMessageLight as an empty class with no members or behavior.
 */
package com.melrador.simba.tracker

class ChatMessageLight
