package com.brivivan.shenhuo.model.bean

/**
 * Payload of PgyerVersionBean; no field of it is read.
 */
class VersionData
