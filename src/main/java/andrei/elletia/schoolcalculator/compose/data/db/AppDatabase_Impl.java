/*
 * Concrete AppDatabase that tells its w_2 base which tables exist, how to open the database and
 * which DAOs it serves. e builds the open helper from the config. f, h and i report no
 * auto-migrations, an empty set and no type converters for either DAO. Each DAO getter creates its
 * DAO lazily, once per database object.
 */
package andrei.elletia.schoolcalculator.compose.data.db;

import android.content.Context;

import dao.DatabaseOpenDelegate;
import dao.HistoryDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import saved.SavedStringDao;

import t5.b_2;
import t5.l_2;
import t5.y_2;

import x5.c_2;
import x5.e_2;

public final class AppDatabase_Impl
extends AppDatabase {
    /**
     * Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
     * that take the unlocked fast path.
     */
    public volatile HistoryDao _historyDao;
    public volatile SavedStringDao _savedStringDao;

    @Override
    public final l_2 d() {
        HashMap shadowTablesMap = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Both maps are empty, so no shadow or view tables are declared; the two table names are
        // History and SavedString.
        return new l_2(this, shadowTablesMap, viewTables, "History", "SavedString");
    }

    @Override
    public final e_2 e(b_2 config) {
        y_2 _openCallback = new y_2(config, new DatabaseOpenDelegate(this, 1, 0), "de89c3ee3e53dd3a8a68452abae539ae",
                "55deafdebcb507d15dad054fc006de5f");
        Context context = config.a;
        c_2 _sqliteConfig = new c_2(context, config.b, _openCallback, false);
        // config.a supplies the Context and config.b the name; config.c.b turns the assembled c_2
        // into the e_2 returned here.
        return config.c.b(_sqliteConfig);
    }

    @Override
    public final List f(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final Set h() {
        return new HashSet<>();
    }

    @Override
    public final Map i() {
        HashMap _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(HistoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(SavedStringDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final SavedStringDao savedStringDao() {
        // The unlocked read returns an existing DAO cheaply, and the re-check under the lock stops
        // two racing threads from each creating one.
        if (this._savedStringDao != null) {
            return this._savedStringDao;
        }
        synchronized (this) {
            if (this._savedStringDao == null) {
                this._savedStringDao = new SavedStringDao(this);
            }
            return this._savedStringDao;
        }
    }

    @Override
    public final HistoryDao historyDao() {
        if (this._historyDao != null) {
            return this._historyDao;
        }
        synchronized (this) {
            if (this._historyDao == null) {
                this._historyDao = new HistoryDao(this);
            }
            return this._historyDao;
        }
    }
}
