package com.seldavio.parents.jobs;

import static org.junit.Assert.assertEquals;

import com.seldavio.parents.util.Util;

import org.junit.Test;

public class StartAndAccountJobsTest extends JobTestBase {

    @Test
    public void login() {
        assertEquals("ak-aarav-5f2c", loggedIn());
        assertEquals(2, Util.getStudentList(app).size());
    }
}
