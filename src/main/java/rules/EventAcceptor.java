/*
 * Writes a monitor's output to a text file in one of two ways: by draining an observation log on
 * its own thread, or by taking states one at a time through stepRun as a RuleMonitorInterface
 * sink. stepRun turns each status state into a Status(...) line and the matching signal. It keeps
 * the last signal so that the end of input can return it.
 */
package rules;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

import terms.State;

public class EventAcceptor implements Runnable, RuleMonitorInterface {

    private ObservationLog events;
    private PrintWriter output;
    /**
     * Starts at TRUE, so an END_OF_INPUT that arrives before any status returns TRUE.
     */
    private RuleSystem.Signal lastSignal = RuleSystem.Signal.TRUE;

    public EventAcceptor(ObservationLog events, String outputFileName){
        this.events = events;
        try {
            output = new PrintWriter(outputFileName);
            }
        catch(FileNotFoundException e){
            System.out.println("Problem with filename: " + outputFileName);
            throw new RuntimeException("EventAcceptor problem");
            }
    }

    /**
     * Here events stays null, so the file is written only through stepRun.
     */
    public EventAcceptor(String outputFileName){
        events = null;
        try {
            output = new PrintWriter(outputFileName);
        }
        catch(FileNotFoundException e){
            System.out.println("Problem with filename: " + outputFileName);
            throw new RuntimeException("EventAcceptor problem");
        }
    }

    /**
     * Exits the whole JVM with status 0 rather than accepting another output.
     */
    public void setOutput(RuleMonitorInterface output){
        System.err.println("setOutput called on an EventAcceptor");
        System.exit(0);
    }
    public RuleMonitorInterface getOutput(){
        return null;
    }

    public void initialiseRun(RuleMonitorInterface output){
    }

    public RuleSystem.Signal stepRun(State obs){
         // States are compared by identity, so only the shared State constants select these
         // branches; an equal but separate state falls through to the last branch.
         if (obs == State.status_still_true) {
             this.output.println("Status(still_true)"); this.output.flush();
             return lastSignal = RuleSystem.Signal.STILL_TRUE;
         }
        else if(obs == State.status_still_false) {
             this.output.println("Status(still_false)");
             this.output.flush();
             return lastSignal = RuleSystem.Signal.STILL_FALSE;
         }
         else if(obs == State.status_true) {
             this.output.println("Status(true)");
             this.output.flush();
             return lastSignal = RuleSystem.Signal.TRUE;
         }
         else if(obs == State.status_false) {
             this.output.println("Status(false)");
             this.output.flush();
             return lastSignal = RuleSystem.Signal.FALSE;
         }
         else if(obs == State.END_OF_INPUT){
            // Closes the file and repeats the last signal without writing a line.
            this.output.close();
            return(lastSignal);
         }
         else if(obs == State.status_unknown) {
             this.output.println("Status(unknown)");
             this.output.flush();
             return lastSignal = RuleSystem.Signal.UNKNOWN;
         }
         else{
             // Any other state is written through its toString and counts as still true.
             this.output.println(obs);
             this.output.flush();
             return lastSignal = RuleSystem.Signal.STILL_TRUE;
         }
    }

    public RuleSystem.Signal multiStepRun(State obs){
        System.out.println("multiStepRun not implemented for EventAcceptor");
        System.exit(0);
        return null;
    }

    /**
     * Loops until get throws. A RuntimeException is treated as the normal end and only closes the
     * file; an interrupt closes the file and rethrows as unchecked.
     */
    public void run(){
      try {
          while (true) {
              this.output.println(events.get());
          }
      }
      catch (RuntimeException e){
          output.close();
          return;
      }
      catch(InterruptedException e){
          System.out.println(e);
          output.close();
          throw new RuntimeException("Some problem with event log");
      }

    }

    }
