/*
 * Plain holder pairing a sticker's string id with its drawable resource id.
 */
package com.mivania.fifa.presentation.notifications.stickers;

public class Sticker {
    public String id;
    public int resId;
}
