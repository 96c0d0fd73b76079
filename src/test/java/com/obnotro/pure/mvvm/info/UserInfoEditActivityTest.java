/*
 * Drives the user-info edit screen end to end against the test server that ServerTest provides.
 * The first test types a new name. It then plays each picker screen itself: it builds the picker
 * from the intent the edit screen started and hands that picker's result back with receiveResult.
 * After saving, it reads /user/me/info back. The second test logs in a host, adds and locks an
 * album picture, saves, and checks the server's free and private banner lists. Each step that
 * depends on loaded data first polls for it with waitFor.
 */
package com.obnotro.pure.mvvm.info;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.activity.ChooseCountryActivity;
import com.obnotro.pure.mvvm.settings.language.LanguageChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UserInfoEditActivityTest extends ServerTest {

    /**
     * Name typed in, country from the country list, translation language from the language list:
     * saving closes the screen and the server's /user/me/info gives them back.
     */
    @Test
    public void editedNameCountryAndLanguageComeBackFromTheServer() throws Exception {
        LoginResponse me = Accounts.login();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.et_info_edit_name);
        // The new name is typed only after the field shows the logged-in name, so the loaded value
        // cannot land on top of the typed one.
        waitFor(() -> me.name.contentEquals(name.getText()));
        name.setText("Nadia Edit");

        // country: the list screen answers with the row tapped
        pastClickInterval();
        edit.findViewById(R.id.tv_info_edit_country).performClick();
        // Robolectric records the started intent but does not launch the picker, so the test
        // builds the picker itself from that intent.
        ShadowActivity.IntentForResult toCountry = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ChooseCountryActivity.class.getName(), toCountry.intent.getComponent().getClassName());
        ChooseCountryActivity countries = Robolectric.buildActivity(ChooseCountryActivity.class, toCountry.intent)
                .setup().get();
        RecyclerView countryList = countries.findViewById(R.id.recycler);
        // The first row is tapped only once the list has children; before then getChildAt(0) would
        // be null.
        waitFor(() -> countryList.getChildCount() > 0);
        pastClickInterval();
        countryList.getChildAt(0).performClick();
        // Tapping a row finishes the picker; its result intent carries the country_code and
        // country_name extras read below.
        assertTrue(countries.isFinishing());
        Intent country = shadowOf(countries).getResultIntent();
        String code = country.getStringExtra("country_code");
        // Delivers the picker's result as RESULT_OK for the request that toCountry recorded; the
        // country label must then show country_name.
        shadowOf(edit).receiveResult(toCountry.intent, Activity.RESULT_OK, country);
        assertEquals(country.getStringExtra("country_name"),
                ((TextView) edit.findViewById(R.id.tv_info_edit_country)).getText().toString());

        // translation language: the list comes from the server
        pastClickInterval();
        edit.findViewById(R.id.tv_info_edit_language).performClick();
        ShadowActivity.IntentForResult toLanguage = shadowOf(edit).getNextStartedActivityForResult();
        LanguageChooseActivity languages = Robolectric.buildActivity(LanguageChooseActivity.class, toLanguage.intent)
                .setup().get();
        RecyclerView languageList = languages.findViewById(R.id.recyclerView);
        // The language rows come from the server, so the test waits until a row reading "Spanish"
        // exists before tapping it.
        waitFor(() -> Accounts.row(languageList, "Spanish") != null);
        Accounts.row(languageList, "Spanish").performClick();
        // Finishing is polled here rather than asserted right after the tap, as it was for the
        // country picker.
        waitFor(languages::isFinishing);
        shadowOf(edit).receiveResult(toLanguage.intent, Activity.RESULT_OK, shadowOf(languages).getResultIntent());

        pastClickInterval();
        edit.findViewById(R.id.btn_info_edit_save).performClick();
        // The server is read only after the screen has finished, so the checks below see the saved
        // values.
        waitFor(edit::isFinishing);

        JsonObject info = Accounts.get("/user/me/info", me.session);
        assertEquals("Nadia Edit", info.get("name").getAsString());
        // Checked first, so that a picker result without country_code fails here on its own.
        assertNotNull(code);
        assertEquals(code, info.get("country").getAsString());
        // Choosing the "Spanish" row must leave the server's translate_id as "es".
        assertEquals("es", info.get("translate_id").getAsString());
    }

    /**
     * A host adds a picture to the album and locks it: saving uploads it first, then posts it as
     * the album's private photo.
     */
    @Test
    public void aLockedNewAlbumPhotoIsUploadedAndSavedAsPrivate() throws Exception {
        LoginResponse host = Accounts.loginHost();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        RecyclerView album = edit.findViewById(R.id.rv_info_edit_banner);
        // Waits for the banner LiveData to report success and for the album to hold exactly one
        // cell, whose head image is tapped next.
        waitFor(() -> edit.getMViewModel().getBannerLiveData().getValue() != null
                && edit.getMViewModel().getBannerLiveData().getValue().isSuccess() && album.getChildCount() == 1);

        pastClickInterval();
        album.getChildAt(0).findViewById(R.id.img_info_edit_header_head).performClick();
        Accounts.pick(edit, Accounts.picture(edit.getCacheDir(), "album.png"));
        // A second cell appearing shows the picked image was added to the album.
        waitFor(() -> album.getChildCount() == 2);
        // The new photo sits in the first cell; tapping its lock must show its lock icon.
        album.getChildAt(0).findViewById(R.id.lock).performClick();
        waitFor(() -> album.getChildAt(0).findViewById(R.id.lock_icon).getVisibility() == View.VISIBLE);

        pastClickInterval();
        edit.findViewById(R.id.btn_info_edit_save).performClick();
        waitFor(edit::isFinishing);

        JsonObject photos = Accounts.get("/user/banner/profile", host.session, "aid", host.uid);
        assertEquals(0, photos.getAsJsonArray("free_banner").size());
        // The locked photo appears only in private_banner, and free_banner stays empty.
        assertEquals(1, photos.getAsJsonArray("private_banner").size());
        String url = photos.getAsJsonArray("private_banner").get(0).getAsJsonObject().get("url").getAsString();
        // The URL must point at the test server's /s3/purechat-media/ path, so the photo was
        // uploaded before it was saved; the URL itself is the failure message.
        assertTrue(url, url.startsWith("http://" + System.getProperty("pure.server") + "/s3/purechat-media/"));
    }
}
