package com.mivania.fifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.start_page.StartActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void withoutTokenTheLanguageChoiceOpens() {
        StartActivity start = launch(StartActivity.class, null);
        next(SelectLocaleActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void aVolunteerRegistersAndReachesTheMainScreen() {
        MainActivity main = register("100001");
        assertEquals("token-100001".length() > 0, app.getSettingsDataStore().getAuthToken() != null);
        assertNotNull(app.getSettingsDataStore().getVolunteerProfile());
        assertEquals("100001", app.getSettingsDataStore().getUserId());
    }
}
