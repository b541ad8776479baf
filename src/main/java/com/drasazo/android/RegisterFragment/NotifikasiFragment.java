/*
 * Builds the final register screen and keeps references to its three text views. The done button
 * hands control to RegisterActivity.doneRegister. Callers fill the screen through updateData,
 * which reads the globally held profile, or through updateDataFromUpline, which also reveals the
 * upline line. Both write into views assigned in onCreateView, so they only work after the view
 * has been created.
 */
package com.drasazo.android.RegisterFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasazo.android.R;
import com.drasazo.android.RegisterActivity;
import com.drasazo.android.Utils.Constants;

/**
 * The last register step: shows the member that the server has just registered.
 */
public class NotifikasiFragment extends Fragment {

    /**
     * All three are null until onCreateView runs.
     */
    TextView textNama, textNoAnggota, textNoAnggotaUpline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifikasi, container, false);
        textNama = view.findViewById(R.id.textNama);
        textNoAnggota = view.findViewById(R.id.textNoAnggota);
        textNoAnggotaUpline = view.findViewById(R.id.textNoAnggotaUpline);
        // The click handler casts the host, so this fragment must sit inside a RegisterActivity.
        view.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterActivity) getActivity()).doneRegister();
            }
        });
        return view;
    }

    public void updateData() {
        // Reads Constants.PROFIL_USER, which must already be assigned; it is null until some code
        // sets it.
        showMember(Constants.PROFIL_USER.no_anggota, Constants.PROFIL_USER.nama);
    }

    public void updateDataFromUpline(String noAnggota, String nama, String noAnggotaUpline) {
        showMember(noAnggota, nama);
        textNoAnggotaUpline.setText(getString(R.string.label_no_anggota_upline) + " : " + noAnggotaUpline);
        // Only this method makes the upline line visible, and updateData never hides it again.
        textNoAnggotaUpline.setVisibility(View.VISIBLE);
    }

    void showMember(String noAnggota, String nama) {
        textNama.setText(nama);
        // Each label comes from string resources and is joined to its value as "label : value".
        textNoAnggota.setText(getString(R.string.label_no_anggota) + " : " + noAnggota);
    }
}
