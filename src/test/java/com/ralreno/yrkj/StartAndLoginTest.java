package com.ralreno.yrkj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.ui.ApplyActivity;
import com.ralreno.yrkj.ui.LoginActivity;

import org.junit.Test;

public class StartAndLoginTest extends AppTestSupport {

    @Test
    public void splashWithoutAccountGoesToLogin() {
        StartActivity start = launch(StartActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void loginFillsSessionAndOpensMainOrApply() {
        LoginRsq.DataBean man = newAccount("男");
        Intent next = signIn(man.getUser().getUid(), man.getUser().getPassword());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(man.getUser().getUid(), UserSession.getInstance().getUserId());

        LoginRsq.DataBean woman = newAccount("女");
        next = signIn(woman.getUser().getUid(), woman.getUser().getPassword());
        assertEquals(ApplyActivity.class.getName(), next.getComponent().getClassName());
    }
}
