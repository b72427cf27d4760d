/*
 * Uses aboutus's screen as is, showing the privacy policy string instead.
 */
package com.fenbetor.dukhbhanjanisahib;

public class privacypolicy extends aboutus {
    @Override
    int textId() {
        return R.string.privacypolicy_text;
    }
}
