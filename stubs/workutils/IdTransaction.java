// Stand-in for the id-generator transaction of WorkManager's alarm scheduling (a lambda inside
// androidx.work.impl.background.systemalarm.Alarms): run in a database transaction, it takes the next
// alarm id from the generator.
package workutils;

import androidx.work.impl.utils.IdGenerator;

import java.util.concurrent.Callable;

public class IdTransaction implements Callable<Object> {
    public final IdGenerator generator;
    public final int kind;

    public IdTransaction(IdGenerator generator, int kind) {
        this.generator = generator;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return generator.nextAlarmManagerId();
    }
}
