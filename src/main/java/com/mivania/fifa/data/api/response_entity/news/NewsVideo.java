package com.mivania.fifa.data.api.response_entity.news;

/**
 * Declares no fields, so Gson fills nothing into an instance of it.
 */
public class NewsVideo {
}
