/*
 * Single-field body; Gson writes it under the key token.
 */
package com.mivania.fifa.data.api.request_entity;

public class Token {
    public String token;
}
