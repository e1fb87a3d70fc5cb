/*
 * Feeds a fixed test trace into an observation log: ten a events carrying 0 to 9, ten b events
 * carrying 10 down to 1, and twelve c events carrying 0 to 11, each one alone in an Observations,
 * followed by END_OF_INPUT.
 */
package rules;

public class EventGenerator implements Runnable {

    private ObservationLog events;

    public EventGenerator(ObservationLog events) {
        this.events = events;
    }

    public void run() {
        int N = 10;
        try {
            for (int i = 0; i < N; i++) {
                events.put(new Observations(new Observation[]{new Observation("a", new Object[]{i}, 0)}));
            }

            for (int i = 0; i < N; i++) {
                events.put(new Observations(new Observation[]{new Observation("b",  new Object[]{N - i}, 0)}));
            }

            for (int i = 0; i < N+2; i++) {
                events.put(new Observations(new Observation[]{new Observation("c", new Object[]{i}, 0)}));
            }

            events.put(Observations.END_OF_INPUT);

        }
        catch(InterruptedException e){
            // An interrupt stops the feed without sending END_OF_INPUT.
            e.printStackTrace();
        }
    }
}
