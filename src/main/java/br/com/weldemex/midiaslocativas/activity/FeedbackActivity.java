/*
 * Shows a feedback form whose send button opens an e-mail chooser addressed from the
 * audiolab_email string, with the typed text as the body; the up arrow closes the screen.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.weldemex.midiaslocativas.R;

/**
 * Feedback: envia a mensagem digitada por e-mail ao laboratorio.
 */
public class FeedbackActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Declared final so the click listener can read it; the text is read at click time, so
        // edits made after onCreate are what gets sent.
        final EditText mensagem = (EditText) findViewById(R.id.etMensagem);
        findViewById(R.id.btEnviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle e-mail.
                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.audiolab_email)));
                emailIntent.putExtra(Intent.EXTRA_TEXT, mensagem.getText().toString());
                startActivity(Intent.createChooser(emailIntent, "Envie seu e-mail"));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true after finish tells the support action bar the up press was handled, so
        // the screen simply closes back to whatever launched it.
        finish();
        return true;
    }
}
