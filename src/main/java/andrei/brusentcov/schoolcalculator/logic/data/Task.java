/*
 * Sugar ORM record holding a task's render type, size, data and result.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import com.orm.SugarRecord;

public class Task extends SugarRecord {
    public int RenderType;
    public int Width;
    public int Height;
    public String Data;
    public String Result;
}
