/*
 * Shows the member's home screen: their name, member number and a round profile photo from the
 * ProfilUser extra, plus a grid of menu tiles. afterViews runs once the views and the extra are
 * injected. It sets up the toolbar, fills in the profile text, labels the tiles and then starts
 * the photo load. Each tile's click handler does one of three things: opens another screen, passes
 * a web address to Utils.showBrowser, or fires a view intent for a stream. The options menu item
 * opens registration in upline mode.
 */
package com.drasazo.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.CircleTransform;
import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.Utils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
@OptionsMenu(R.menu.home_menu)
public class HomeActivity extends AppCompatActivity {

    @ViewById
    View editProfilDesaButton, desaMerdekaButton, aboutUsButton, appPPOBButton,
            jurnalisButton, appTicketingButton, tvDesaButton, bisnisDesaButton, channelDesaButton;

    @ViewById
    ImageView imageProfile;

    @ViewById
    TextView namaProfil,noIdProfil;

    @ViewById
    Toolbar toolbar;

    /**
     * Read from the launching intent, and both launchers pass Constants.PROFIL_USER. afterViews
     * uses it without a null check, so starting this screen without the extra fails.
     */
    @Extra
    ProfilUser profilUser;

    @AfterViews
    void afterViews() {

        initToolbar();

        setContent();
        setupAllButtonHome();

        // foto_diri is joined straight onto Constants.BASE_URL with no separator added. Picasso
        // loads the image in the background, passes it through CircleTransform and then sets it
        // into imageProfile.
        Utils.showLog("image url : "+Constants.BASE_URL+profilUser.foto_diri);
        Picasso.with(HomeActivity.this)
                .load(Constants.BASE_URL+profilUser.foto_diri)
                .transform(new CircleTransform())
                .into(imageProfile);

    }

    @Click
    void editProfilDesaButton(){
        EditActivity_.intent(HomeActivity.this).start();
    }

    @Click
    void appPPOBButton(){
        Utils.showBrowser(HomeActivity.this, "https://play.google.com/store/apps/details?id=com.example.payments");
    }


    @Click
    void jurnalisButton(){
        Utils.showBrowser(HomeActivity.this, "http://site-one.example/");

    }

    @Click
    void appTicketingButton(){
        // This tile only shows a short toast and opens no screen.
        Toast.makeText(HomeActivity.this,"Segera hadir.",Toast.LENGTH_SHORT).show();
    }
    @Click
    void tvDesaButton(){
        Utils.showBrowser(HomeActivity.this, "http://site-two.example/");
    }

    @Click
    void bisnisDesaButton(){
        Utils.showBrowser(HomeActivity.this, "http://site-three.example/");
    }

    @Click
    void channelDesaButton(){
        // Any installed app that handles ACTION_VIEW for this address may take the stream. If none
        // exists, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rtmp://stream.example:1935/live/"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(HomeActivity.this, "Tidak ada aplikasi untuk memutar siaran ini.");
        }
    }

    @Click
    void desaMerdekaButton(){
        Utils.showBrowser(HomeActivity.this, "http://site-four.example/");
    }

    @Click
    void aboutUsButton(){
        Utils.showBrowser(HomeActivity.this, "http://site-five.example/");
    }

    void initToolbar(){
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, otherwise getSupportActionBar has no action bar to
        // return here.
        getSupportActionBar().setTitle("");
    }

    void setContent(){
        namaProfil.setText(profilUser.nama);
        noIdProfil.setText("NA : "+profilUser.no_anggota);
    }
    /**
     * Only six tiles get a label and icon here. desaMerdekaButton, appTicketingButton and
     * channelDesaButton keep whatever their layout gives them.
     */
    void setupAllButtonHome(){

        setupButton(appPPOBButton, "PEMBAYARAN", R.mipmap.ic_menu_pembayaran);
        setupButton(editProfilDesaButton, "EDIT PROFIL", R.mipmap.ic_menu_edit);
        setupButton(tvDesaButton, "DESA INSTITUTE", R.mipmap.ic_menu_desa_institute);
        setupButton(jurnalisButton, "BERITA DESA", R.mipmap.ic_menu_jurnalis_warga);
        setupButton(aboutUsButton, "TENTANG KAMI", R.mipmap.ic_menu_about);
        setupButton(bisnisDesaButton, "BISNIS DESA", R.mipmap.ic_menu_desa);
    }
    /**
     * Each tile holds its own titleButton and iconButton children. Calling findViewById on v keeps
     * tiles that share these child ids from clashing. A tile without those children makes the
     * setter calls throw.
     */
    void setupButton(View v, String title, int ic){
        TextView tvTitle = v.findViewById(R.id.titleButton);
        tvTitle.setText(title);

        ImageView iconButon = v.findViewById(R.id.iconButton);
        iconButon.setImageResource(ic);
    }

    /**
     * isFromUpline(true) makes RegisterActivity submit a friend sign-up tied to the current
     * member's number instead of a self sign-up.
     */
    @OptionsItem(R.id.main_menu_item)
    void addMenu(){

        RegisterActivity_.intent(HomeActivity.this).isFromUpline(true).start();

    }
}
