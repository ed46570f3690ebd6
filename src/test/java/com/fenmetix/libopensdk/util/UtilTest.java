/*
 * Checks two helpers. TextViewUtil.addClickPart marks only the link texts it finds in the text.
 * UrlUtil.appendParam encodes a value so that parsing the URL gives it back unchanged.
 */
package com.fenmetix.libopensdk.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text and address helpers the pages build their links with. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aLinkTextMissingFromTheTextStaysPlain() {
        SpannableStringBuilder text = TextViewUtil.addClickPart(0, "Terms and Privacy",
                new String[]{"Terms", "Cookies"}, clicked -> { });
        // "Terms" is found in the text and "Cookies" is not, so the text gets exactly one
        // ClickableSpan.
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void appendedValuesKeepTheirAmpersandsSpacesAndLetters() {
        String url = UrlUtil.appendParam("https://host/page?x=1", "role", "Tom & Jerry=ñ");
        // Unencoded, the "&" and "=" would split the value into other query parameters.
        assertEquals("Tom & Jerry=ñ", Uri.parse(url).getQueryParameter("role"));
    }
}
