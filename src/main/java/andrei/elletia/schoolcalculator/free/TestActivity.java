/*
 * Sets up an activity whose creation runs a version-dependent helper, then builds a view owner
 * from the window's decor view and the app's ioContext and attaches it to that same decor view.
 */
package andrei.elletia.schoolcalculator.free;

import andrei.elletia.schoolcalculator.compose.MathApp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.n_2;
import androidx.compose.ui.platform.b3;

import e7.y_2;

import h4.b_2;
import h4.c_2;

import o0.d_2;

import p1.m2_2;

import x6.a_2;

public final class TestActivity extends n_2 {
    @Override
    public final void onCreate(Bundle bundle) {
        a_2.V0("OnCreate()");
        // API level 31 or higher selects b_2, otherwise c_2; any Throwable from it is caught so
        // creation still continues.
        try {
            (Build.VERSION.SDK_INT >= 31 ? new b_2(this) : new c_2(this)).a();
        } catch (Throwable th) {
            a5.a_2.x(th, new StringBuilder("Error: "), th);
        }
        super.onCreate(bundle);
        a_2.V0("OnCreate()");
        MathApp mathApp = y_2.G0(this);
        View decorView = getWindow().getDecorView();
        m2_2 viewOwner = b3.b(decorView, mathApp.ioContext, v);
        View decorView1 = getWindow().getDecorView();
        b3.d(decorView1, viewOwner);
        d_2.a(this, a0.c_2.a_3);
    }
}
