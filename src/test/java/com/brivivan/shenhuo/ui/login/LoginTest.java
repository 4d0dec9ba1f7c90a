package com.brivivan.shenhuo.ui.login;

import com.brivivan.shenhuo.AppTest;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** jobs.md §1: login, registration, passwords and account. */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresTheSessionAndTheUser() {
        signIn();
        assertEquals(PHONE, mkv("USER_PHONE"));
    }
}
