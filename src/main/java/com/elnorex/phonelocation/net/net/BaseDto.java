package com.elnorex.phonelocation.net.net;

/**
 * Request body with no fields of its own (config, user_features); the base of every DTO.
 */
public class BaseDto {
}
