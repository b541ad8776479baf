/*
 * Collects name, email, phone, password and organisation on one register step. When all five
 * fields hold text, the next button copies them into the shared RegisterActivity.userData and asks
 * the OnNextSlidePager listener to move on. AndroidAnnotations generates the subclass that
 * inflates the layout and binds the fields and layouts by id, so they are set only once the view
 * exists. setOnNextSlidePager must be called before a valid press of the next button, because
 * nextButton calls the listener without a check.
 */
package com.drasazo.android.RegisterFragment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;

import com.drasazo.android.R;
import com.drasazo.android.RegisterActivity;
import com.drasazo.android.Utils.OnNextSlidePager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_isi_data)
public class IsiDataFragment extends Fragment {

    @ViewById
    TextInputEditText namaField, emailField, noHpField, passwordField, organisasiField;

    @ViewById
    TextInputLayout tiNama, tiEmail, tiNoHp, tiPassword, tiOrganisasi;

    OnNextSlidePager onNextSlidePager;

    @Click
    void nextButton() {
        if (isValid()) {
            // These writes happen only after every field has passed isValid, so userData never
            // receives a partly filled form from this step.
            RegisterActivity.userData.setNama(namaField.getText().toString());
            RegisterActivity.userData.setEmail(emailField.getText().toString());
            RegisterActivity.userData.setNohp(noHpField.getText().toString());
            RegisterActivity.userData.setPassword(passwordField.getText().toString());
            RegisterActivity.userData.setOrganisasi(organisasiField.getText().toString());
            onNextSlidePager.nextPage();
        }
    }

    public void setOnNextSlidePager(OnNextSlidePager onNextSlidePager) {
        this.onNextSlidePager = onNextSlidePager;
    }

    boolean isValid() {
        // Every empty field shows its own error.
        boolean isValid = isFilled(namaField, tiNama, R.string.error_nama_empty);
        // Non-short-circuit &= still calls isFilled on the later fields after an earlier one
        // fails. For example, an empty name and an empty email give false, and both layouts show
        // their error.
        isValid &= isFilled(emailField, tiEmail, R.string.error_email_empty);
        isValid &= isFilled(noHpField, tiNoHp, R.string.error_no_empty);
        isValid &= isFilled(passwordField, tiPassword, R.string.error_password_empty);
        isValid &= isFilled(organisasiField, tiOrganisasi, R.string.error_organisasi_empty);
        return isValid;
    }

    /**
     * Only zero-length text counts as empty, so a field holding just spaces passes. Each layout is
     * either given its error message or cleared.
     */
    boolean isFilled(TextInputEditText field, TextInputLayout layout, int errorRes) {
        if (field.getText() == null || field.getText().toString().isEmpty()) {
            layout.setErrorEnabled(true);
            layout.setError(getString(errorRes));
            return false;
        }
        // Clearing on success removes a message left over from an earlier press once the user has
        // filled the field.
        layout.setErrorEnabled(false);
        layout.setError(null);
        return true;
    }
}
