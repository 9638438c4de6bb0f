/*
 * Application subclass that builds shared state when the process starts and hands it to the rest
 * of the app. onCreate publishes an AppReference to AppUtils, creates the AdvStatusProperty and
 * launches its start task on a scope built from ioContext. It then opens the "math.db" database
 * and builds the history dispatcher and settings on dbScope, launching an init task for each. The
 * getters fail through b_2.d2 if a field is read before onCreate assigns it. Callers holding a
 * composer read history and ad status through readHistory and readAdvStatus.
 */
package andrei.elletia.schoolcalculator.compose;

import ads.AdvStatusProperty;

import adv.AdvStatus;

import andrei.elletia.schoolcalculator.compose.data.db.AppDatabase;

import android.app.Application;

import app.AdvStatusStartTask;
import app.AfterHistoryInitTask;
import app.AppCoroutineContext;
import app.AppReference;
import app.HistoryInitTask;
import app.SettingsInitTask;
import app.StateFactories;

import history.HistoryDispatcher;

import j0.a_2;

import s8.e_2;

import settings.Settings;

import state.HistoryState;

import u1.k1_2;
import u1.k_2;
import u1.o_2;

import u7.b_2;

import util.AppUtils;

import x7.h_2;

import y8.d0_2;
import y8.u_2;

public final class MathApp extends Application {
    /**
     * These fields and dbScope stay null until onCreate assigns them; the matching getters fail
     * rather than return null.
     */
    public HistoryDispatcher historyDispatcher;
    public Settings settings;
    public AdvStatusProperty advStatusProperty;
    public static final int STABILITY = 0;

    public final AppCoroutineContext ioContext = new AppCoroutineContext(0);

    public final e_2 random;
    public final k1_2 nullableState = h_2.J0(null);

    public final k1_2 booleanState = h_2.J0(false);

    /**
     * Each provider is built from a factory in StateFactories and is read only through readHistory
     * or readAdvStatus, which pass in a composer.
     */
    public final a_2 historyProvider = new a_2(StateFactories.historyFactory);
    public final a_2 advStatusProvider = new a_2(StateFactories.advStatusFactory);

    public final StringBuilder buffer = new StringBuilder();

    public u_2 dbScope;
    public AppDatabase database;

    public MathApp() {
        // Seed from the shifted current time, split into its low and high 32 bits.
        long seed = System.currentTimeMillis() + 16061990;
        random = new e_2((int) seed, (int) (seed >> 32));
    }

    public final AdvStatusProperty getAdvStatusProperty() {
        AdvStatusProperty value = this.advStatusProperty;
        if (value != null) {
            return value;
        }
        // Reached only while the field is still unassigned: the field name goes to b_2.d2, and the
        // throw null after it raises a NullPointerException if that call returns.
        b_2.d2("advStatusProperty");
        throw null;
    }

    public final u_2 getDbScope() {
        u_2 value = this.dbScope;
        if (value != null) {
            return value;
        }
        b_2.d2("dbScope");
        throw null;
    }

    public final HistoryDispatcher getHistoryDispatcher() {
        HistoryDispatcher value = this.historyDispatcher;
        if (value != null) {
            return value;
        }
        b_2.d2("historyDispatcher");
        throw null;
    }

    public final AdvStatus readAdvStatus(k_2 composer) {
        o_2 composerImpl = (o_2) composer;
        // The provider read sits between R, given a fixed key for this method, and r(false);
        // readHistory follows the same pattern with its own key.
        composerImpl.R(773900239);
        AdvStatus value = (AdvStatus) advStatusProvider.a(composerImpl);
        composerImpl.r(false);
        return value;
    }

    public final HistoryState readHistory(k_2 composer) {
        o_2 composerImpl = (o_2) composer;
        composerImpl.R(-690460620);
        HistoryState value = (HistoryState) historyProvider.a(composerImpl);
        composerImpl.r(false);
        return value;
    }

    public final Settings getSettings() {
        Settings value = this.settings;
        if (value != null) {
            return value;
        }
        b_2.d2("settings");
        throw null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Published first, ahead of every task launched in this method.
        AppUtils.appReference = new AppReference(this);

        // This scope is local to onCreate; it adds d0_2.a to ioContext and is also handed to
        // AdvStatusStartTask.
        d9.c_2 startupScope = h_2.f(d0_2.a.B(ioContext));
        // CalculatorActivity reads this through getAdvStatusProperty, so it must be set here in
        // Application.onCreate, which Android runs before any activity is created.
        advStatusProperty = new AdvStatusProperty(this);
        b_2.h1(startupScope, null, 0, new AdvStatusStartTask(this, startupScope, null), 3);
        // dbScope is assigned before any getDbScope call below, so none of those calls can reach
        // the failing branch.
        u_2 scope = h_2.f(h_2.W0(d0_2.b, ioContext));
        dbScope = scope;

        AppDatabase db = (AppDatabase) h_2.Y(getApplicationContext(), AppDatabase.class, "math.db").b();

        database = db;

        // The dispatcher and settings share dbScope with the init tasks, and each is assigned
        // before the task named after it is launched.
        historyDispatcher = new HistoryDispatcher(getDbScope(), db.historyDao());
        // The returned job is kept so AfterHistoryInitTask, launched last, receives the history
        // init job.
        y8.k1_2 historyInitJob = b_2.h1(getDbScope(), null, 0, new HistoryInitTask(this, null), 3);
        settings = new Settings(getDbScope(), database.savedStringDao());
        b_2.h1(getDbScope(), null, 0, new SettingsInitTask(this, null), 3);
        b_2.h1(getDbScope(), null, 0, new AfterHistoryInitTask(historyInitJob, this, null), 3);
    }
}
