package com.androidnetworking.common;

/**
 * Part of the Fast Android Networking stand-in. OkHttp runs requests in the order they come, so
 * the priority is accepted and has no effect.
 */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
