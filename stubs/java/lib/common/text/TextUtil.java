// Stand-in for the text helpers the app's keystore code used (Android TextUtils and the AWS SDK's
// UTF-8 charset), not the vendor's code: hands on to android.text.TextUtils.
package lib.common.text;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextUtil {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private TextUtil() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
