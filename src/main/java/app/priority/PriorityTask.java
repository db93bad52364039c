/*
 * Base for tasks ordered by priority, where compareTo puts higher getPriority values first.
 * execute takes a nextAction to run when the task is done, and check is a suspending test that
 * returns a Boolean.
 */
package app.priority;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class PriorityTask<T> implements Comparable<PriorityTask<T>> {

    public Map<String, Object> params;

    public abstract void execute(T any, Function0<Unit> nextAction);

    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(PriorityTask<T> other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // This is other minus this: priority 5 against 2 gives -3, which puts the priority-5 task
        // first.
        return other.getPriority() - getPriority();
    }

    public abstract Object check(T any, Continuation<? super Boolean> c);


    public final void setParams(Map<String, Object> map) {
        this.params = map;
    }
}
