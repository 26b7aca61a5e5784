/*
 * Shows the settings screen, whose verify button starts an update check through UpdateControl and
 * then opens UpdateActivity; the up arrow finishes the screen.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.update.UpdateActivity;
import br.com.weldemex.midiaslocativas.update.UpdateControl;

/**
 * Configuracoes: inicia a verificacao de atualizacoes do aplicativo.
 */
public class SettingsActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btVerificar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is requested before UpdateActivity is launched, both from the same
                // click, so it is already under way when the update screen opens.
                UpdateControl.verifyUpdates(SettingsActivity.this);
                startActivity(new Intent(SettingsActivity.this, UpdateActivity.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
