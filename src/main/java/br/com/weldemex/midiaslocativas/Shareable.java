/*
 * Builds a share action from a context, a message and a link, then sends them as one plain-text
 * ACTION_SEND through the system chooser. Builder collects the values and build() hands them to
 * the private constructor, so share() is the only step left after building.
 */
package br.com.weldemex.midiaslocativas;

import android.content.Context;
import android.content.Intent;

/**
 * Compartilha uma mensagem e um link pelo seletor do Android.
 */
public class Shareable {

    private final Context context;
    private final String message;
    private final String url;

    private Shareable(Builder builder) {
        context = builder.context;
        message = builder.message;
        url = builder.url;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Message and link are joined with a newline; an unset one appears as the text null, since
        // string concatenation turns a null reference into null.
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static class Builder {

        private final Context context;
        private String message;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Shareable build() {
            return new Shareable(this);
        }
    }
}
