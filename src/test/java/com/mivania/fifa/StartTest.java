package com.mivania.fifa;

import static org.junit.Assert.assertTrue;

import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.start_page.StartActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void withoutTokenTheLanguageChoiceOpens() {
        StartActivity start = launch(StartActivity.class, null);
        next(SelectLocaleActivity.class);
        assertTrue(start.isFinishing());
    }
}
