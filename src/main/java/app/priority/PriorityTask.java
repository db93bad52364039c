package app.priority;

import java.util.Map;

import s.j_2;
import s.m.c;
import s.p.b.a;
import kotlin.jvm.internal.Intrinsics;

public abstract class PriorityTask<T> implements Comparable<PriorityTask<T>> {

    public Map<String, Object> params;

    public abstract void execute(T any, a<j_2> nextAction);

    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(PriorityTask<T> other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Reversed order, so a higher priority sorts first. Every task defaults to priority 0.
        return other.getPriority() - getPriority();
    }

    public abstract Object check(T any, c<? super Boolean> c);


    public final void setParams(Map<String, Object> map) {
        this.params = map;
    }
}
