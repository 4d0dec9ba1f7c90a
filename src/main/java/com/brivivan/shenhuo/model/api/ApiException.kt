/*
 * Error thrown when a server reply has a non-success code; it carries that code and the reply's
 * message.
 */
package com.brivivan.shenhuo.model.api

class ApiException(var code: String, override var message: String) : RuntimeException()
