/*
 * Reads a phone number and a message from the screen and hands a WhatsApp send link to whichever
 * app handles it as an ACTION_VIEW intent. The back arrow and the send button are wired up in
 * onCreate after setContentView, because findViewById needs the inflated views.
 */
package com.app.sticki.WhatsappDirect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.R;

/**
 * Opens a WhatsApp chat with a number that need not be saved in the contacts, with the message
 * typed in.
 */
public class WhatsappDirectActivity extends AppCompatActivity {

    TextView headerText;
    ImageView backButton;
    EditText numberText, messageText;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_direct);

        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("WhatsApp Direct");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        numberText = findViewById(R.id.et_Number);
        messageText = findViewById(R.id.et_Message);
        sendButton = findViewById(R.id.btn_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only leading and trailing spaces are removed, so a number that is blank after
                // trimming never builds a link.
                String number = numberText.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(WhatsappDirectActivity.this, "Enter Number With Country Code", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number goes in with its country code; the message is URL-encoded.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(messageText.getText().toString()));
                // The message may be empty, which gives an empty text parameter, while the number
                // goes into the query without encoding.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
}
