/*
 * Sends WhatsApp's enable-sticker-pack intent for one pack, naming this app's provider authority
 * so WhatsApp knows where to read the pack; the outcome comes back to the activity's result
 * handling under ADD_PACK.
 */
package com.app.sticki;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Screens that hand a pack to WhatsApp.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code under which the result of the add request returns to onActivityResult.
     */
    static final int ADD_PACK = 200;

    /**
     * Asks WhatsApp to add the pack, which it then reads through StickerContentProvider.
     */
    protected void addStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        // The authority is taken from the provider's own metadata Uri, so it is the same authority
        // the provider answers on.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.metadataUri.getAuthority());
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            // With no app that handles the action, startActivityForResult throws; the user gets a
            // toast and nothing else happens.
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
