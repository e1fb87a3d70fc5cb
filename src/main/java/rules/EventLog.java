/*
 * A bounded circular buffer of event strings shared between threads. put blocks while the buffer
 * is full, get and getString block while it is empty, and each side notifies the other after
 * moving an entry. get splits the string on semicolons into OBS rule calls gathered in one State,
 * while getString returns the raw string.
 */
package rules;

import terms.ID;
import terms.RuleCall;
import terms.State;

public class EventLog implements Log<String, State> {

    protected String[] events;
    /**
     * in is the next write slot, out the next read slot, and count the number of entries held; all
     * three change only under the object's lock.
     */
    protected int in = 0, out = 0, count = 0;
    protected int size;
    protected String name;
    protected int noOfGets = 0;

    public String getName(){
        return this.name;
    }

    public void setName(String s){
        this.name = s;
    }

    public EventLog(int size, String name) {
        this.name = name;
        this.size = size;
        events = new String[size];
    }

    public synchronized void put(String obs) throws InterruptedException
    {
        while (count == size) {
            wait();
        }
        events[in] = obs;
        count++;
        in = ++in % size;
        notify();
    }

    public synchronized State get() throws InterruptedException
    {
        noOfGets++;
        while (count == 0) {
            wait();
        }
        String eventString = events[out];
        // The END_OF_INPUT marker is left in the buffer, so this get and every later one throws.
        if("END_OF_INPUT".equals(eventString))
            throw new RuntimeException("Input exhausted");


        events[out] = null;
        count--;
        out = (++out) % size;
        notify();

        State state = new State();

        // For example, "p;q" gives two pieces and so adds two rule calls to the State.
        String[] events = eventString.split(";");

        for (String event : events) {
            RuleCall t = new RuleCall(event, ID.Type.OBS);
            state.add(t);
        }
        return state;
    }

    public synchronized boolean statusFalse() throws InterruptedException
    {
        while (count == 0) {
            wait();
        }
        // most recently stored event
        String eventString = events[(in - 1 + size) % size];
        if("status(false)".equals(eventString))
            return true;

        return false;
    }


    public synchronized String getString() throws InterruptedException
    {
        noOfGets++;
        while (count == 0) {
            wait();
        }
        String eventString = events[out];
        if("END_OF_INPUT".equals(eventString))
            throw new RuntimeException("Input exhausted");

        events[out] = null;
        count--;
        out = (++out) % size;
        notify();

        return eventString;
    }


    public String toString(){
        return "EventLog: " + this.name + " Capacity: " + this.size;
    }

}
