/*
 * Lists the saved accounts, one row each, showing the account's "name" or "No Name" when
 * Util.validateResponseKey rejects that key. Each row's settings text opens a popup built from
 * R.menu.account_menu. Choosing remove deletes the account through Util.removeAccount using its
 * "authorization_key", drops it from the list and redraws. ArrayAdapter keeps a reference to the
 * list passed in, so removing from the accounts field also changes what the base adapter counts
 * and shows.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

public class AccountAdapter extends ArrayAdapter<JsonObject> {

    Context context;
    ArrayList<JsonObject> accounts;

    public AccountAdapter(Context context, ArrayList<JsonObject> accounts) {
        super(context, 0, accounts);
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JsonObject account = accounts.get(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is ignored, so each row's listener
        // holds this call's position and account.
        View rootView = inflater.inflate(R.layout.manage_account_listview, parent, false);

        TextView txtAccount = rootView.findViewById(R.id.txt_account);
        TextView txtAccountSettings = rootView.findViewById(R.id.txt_account_settings);

        txtAccount.setText(Util.validateResponseKey(account, "name") ? account.get("name").getAsString() : "No Name");

        txtAccountSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu accountMenuPopup = new PopupMenu(context, view);
                accountMenuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.remove_account :
                                // The key is read with get(...).getAsString(), so an account
                                // object without "authorization_key" throws here.
                                Util.removeAccount(context, account.get("authorization_key").getAsString());
                                accounts.remove(position);
                                notifyDataSetChanged();
                                return true;
                            // Any other menu item is also reported as handled, and nothing else
                            // happens.
                            default: return true;
                        }
                    }
                });
                accountMenuPopup.inflate(R.menu.account_menu);
                accountMenuPopup.show();
            }
        });

        return rootView;
    }
}
