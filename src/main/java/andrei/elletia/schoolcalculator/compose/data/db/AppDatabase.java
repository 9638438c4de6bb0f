/*
 * Abstract database type, extending w_2, that exposes the saved-string and history DAOs.
 */
package andrei.elletia.schoolcalculator.compose.data.db;

import dao.HistoryDao;

import saved.SavedStringDao;

import t5.w_2;

public abstract class AppDatabase
extends w_2 {
    public abstract SavedStringDao savedStringDao();

    public abstract HistoryDao historyDao();
}
