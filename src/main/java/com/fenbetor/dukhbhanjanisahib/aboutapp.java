/*
 * Uses aboutus's screen as is, changing only the string resource shown.
 */
package com.fenbetor.dukhbhanjanisahib;

public class aboutapp extends aboutus {
    @Override
    int textId() {
        return R.string.aboutapp_text;
    }
}
