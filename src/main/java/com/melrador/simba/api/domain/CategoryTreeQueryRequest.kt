/*
 * Mutable request whose nullable categoryCode starts as "23" unless it is reassigned.
 */
package com.melrador.simba.api.domain

class CategoryTreeQueryRequest {
    var categoryCode: String? ="23"
}
