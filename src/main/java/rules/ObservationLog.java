package rules;

import java.util.concurrent.LinkedBlockingQueue;

import terms.RuleCall;
import terms.State;

/** A bounded log of observations between a program and a monitor, or between monitors. */
public class ObservationLog implements Log<Observations, State> {

    private final LinkedBlockingQueue<Observations> events;
    private volatile String name;
    private Observations last = null;

    public ObservationLog(int size, String name) {
        // The queue is bounded: put blocks while it holds size entries, and take blocks while it
        // is empty. The size must be at least 1.
        this.events = new LinkedBlockingQueue<Observations>(size);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void put(Observations obs) throws InterruptedException {
        events.put(obs);
    }

    public State get() throws InterruptedException {
        Observations observations = take();
        // Reading past the end throws, and callers detect the end by this message.
        if (observations == Observations.END_OF_INPUT)
            throw new RuntimeException("Input exhausted");
        State state = new State();
        for (Observation o : observations.observations)
            state.add(new RuleCall(o.name, o.args, o.rulerInstNo));
        return state;
    }

    /** the next observations as they were put; END_OF_INPUT stays once it is reached */
    synchronized Observations take() throws InterruptedException {
        // Once END_OF_INPUT has been taken it is never taken again, so every later reader gets it
        // at once instead of blocking.
        if (last != Observations.END_OF_INPUT)
            last = events.take();
        return last;
    }
}
