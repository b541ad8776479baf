/*
 * Registration page for the address. Three cascading spinners pick province, city and district
 * from the list in AddressUtils.addresses, and a text field takes the street address. Choosing a
 * province rebuilds the city spinner, choosing a city rebuilds the district spinner, and each
 * listener records its pick in provChoice, kotaChoice or kecChoice. The next button copies those
 * picks and the street text into the shared RegisterActivity.userData and calls
 * onNextSlidePager.nextPage(), so setOnNextSlidePager must be called before the button can be
 * pressed.
 */
package com.drasazo.android.RegisterFragment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.drasazo.android.Model.Address;
import com.drasazo.android.R;
import com.drasazo.android.RegisterActivity;
import com.drasazo.android.Utils.AddressUtils;
import com.drasazo.android.Utils.OnNextSlidePager;
import com.drasazo.android.Utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_alamt)
public class AlamatFragment extends Fragment{

    @ViewById
    Spinner spinnerProv, spinnerKota, spinnerKec;

    @ViewById
    TextInputEditText alamatField;
    @ViewById
    TextInputLayout tiAlamat;

    OnNextSlidePager onNextSlidePager;

    /**
     * Same list object as AddressUtils.addresses, taken in afterViews before the spinners are
     * built. Every spinner list is derived from it.
     */
    ArrayList<Address> addresses;

    /**
     * kotaChoice comes from getKabList and kecChoice from the third spinner (getKec).
     */
    String provChoice, kotaChoice, kecChoice;

    ArrayAdapter<String> provSpinnerAdapter;
    ArrayAdapter<String> kotaSpinnerAdapter;
    ArrayAdapter<String> kecSpinnerAdapter;

    @Click
    void nextButton(){
        // Only the street field is validated. The spinner picks are stored as they stand,
        // including null if a listener cleared them.
        if(isValid()){
            RegisterActivity.userData.setProvinsi(provChoice);
            RegisterActivity.userData.setKota(kotaChoice);
            RegisterActivity.userData.setKecamatan(kecChoice);
            RegisterActivity.userData.setAlamat(alamatField.getText().toString());
            onNextSlidePager.nextPage();
        }
    }

    @AfterViews
    void afterViews(){
        // Must come before setupSpinner, which reads addresses to fill the province list.
        addresses = AddressUtils.addresses;
        setupSpinner();
        alamatField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the empty-address error that isValid shows.
                tiAlamat.setError("");
                tiAlamat.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setOnNextSlidePager(OnNextSlidePager onNextSlidePager) {
        this.onNextSlidePager = onNextSlidePager;
    }

    void setupSpinner(){
        provSpinnerAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                AddressUtils.getProvList(addresses));
        spinnerProv.setAdapter(provSpinnerAdapter);

        spinnerProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each new province replaces the city adapter with a fresh list filtered by that
                // province, so cities of the earlier province are no longer offered.
                provChoice = provSpinnerAdapter.getItem(i);

                Utils.showLog("prov : " + provChoice);

                kotaSpinnerAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.support_simple_spinner_dropdown_item,
                        AddressUtils.getKabList(addresses, provChoice));
                spinnerKota.setAdapter(kotaSpinnerAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is looked up in a fresh getKabList result rather than in the adapter.
                // This works only while getKabList returns the same items in the same order as the
                // list given to kotaSpinnerAdapter.
                kotaChoice = AddressUtils.getKabList(addresses, provChoice).get(i);
                kecSpinnerAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.support_simple_spinner_dropdown_item,
                        AddressUtils.getKec(addresses, provChoice, kotaChoice));
                spinnerKec.setAdapter(kecSpinnerAdapter);
                // add data to spinner kec
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no city selected, the district spinner is emptied so it can't keep showing
                // districts of the earlier city.
                kotaChoice = null;
                spinnerKec.setAdapter(null);
            }
        });

        spinnerKec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same indexing rule as the city listener: getKec must return the items in the
                // order the district adapter was built with.
                kecChoice = AddressUtils.getKec(addresses, provChoice, kotaChoice).get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                kecChoice = null;
            }
        });

    }

    boolean isValid(){
        boolean valid = true;

        if(alamatField.getText() == null || alamatField.getText().toString().isEmpty()){
            valid = false;
            tiAlamat.setErrorEnabled(true);
            tiAlamat.setError(getString(R.string.error_alamat_empty));
        }

        return valid;
    }
}
