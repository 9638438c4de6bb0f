/*
 * Activity that installs a splash screen chosen by platform version, registers itself with the
 * app's AdvStatusProperty, attaches a composition built on the app's ioContext to its decor view,
 * and sets MainContent.content as its UI.
 */
package andrei.elletia.schoolcalculator.free;

import andrei.elletia.schoolcalculator.compose.MathApp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.ErrorLogger;

import c3.k3_2;

import p0.r_2;

import p4.b_2;
import p4.c_2;

import u1.d2_2;

import ui.MainContent;

import util.AppUtils;

public final class CalculatorActivity extends r_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int sdkInt = Build.VERSION.SDK_INT;

        try {
            // Splash screen implementation depends on the platform version.
            (sdkInt >= 31 ? new b_2(this) : new c_2(this)).a();
        } catch (Throwable e) {
            // Any Throwable from splash setup is logged with an Error prefix, and onCreate carries
            // on.
            ErrorLogger.log(e, new StringBuilder("Error: "), e);
        }
        super.onCreate(savedInstanceState);

        MathApp mathApp = AppUtils.getMathApp(this);
        // Depends on MathApp.onCreate having already assigned advStatusProperty; otherwise the
        // getter fails.
        mathApp.getAdvStatusProperty().activity = this;
        View decorView = getWindow().getDecorView();
        d2_2 composition = k3_2.b(decorView, mathApp.ioContext, m);
        View decorView2 = getWindow().getDecorView();
        decorView2.setTag(R.id.androidx_compose_ui_view_composition_context, composition);

        q0.d_2.a(this, MainContent.content);
    }
}
