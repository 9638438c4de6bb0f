/*
 * Holds two caller-supplied millisecond timestamps and reports the whole seconds between them.
 */
package elletia.andrei.myandroidutils.data;

public class TimeSpan {
    long start;
    long end;

    public void Start(long currentTimeMillis) {
        this.start=currentTimeMillis;
    }

    public void End(long currentTimeMillis) {
        this.end=currentTimeMillis;
    }

    public long getSeconds() {
        if (end-start<0)
            return 0;//преостереглись

        // The result is truncated, so 1000 to 3999 gives 2.
        return (end-start)/1000;
    }
}
