/*
 * Logs in with a user name and password, prints the first cluster's hosts and queues, submits a
 * sleep job to the first queue and prints the logged-in user's jobs. The User principal taken from
 * the login's subject is reused at the end to list jobs. The first queue of the cluster receives
 * the job.
 */
import com.platform.drm.AuthenticationController;
import com.platform.drm.User;
import com.platform.drm.loginmodules.LSFCallbackHandler;
import com.platform.drm.rm.Cluster;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.rm.LSFHost;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobDefinition;
import com.platform.drm.wm.Queue;

import java.util.Iterator;

import javax.security.auth.login.LoginContext;

/**
 * Example of the library: logs in, shows the cluster's hosts and queues, submits a job and lists
 * the user's jobs. Arguments: user name and password (default alice / alice1 of the stand-in).
 */
public class ClusterExample
{
  public static void main(String[] args) throws Exception
  {
    // Without arguments the user alice with password alice1 is used; a single argument changes
    // only the name.
    String name = (args.length > 0) ? args[0] : "alice";
    String password = (args.length > 1) ? args[1] : "alice1";

    LoginContext context = AuthenticationController.getInstance().login("LSF_DRM",
      new LSFCallbackHandler(name, password));
    // Takes the first principal of the logged-in subject and expects it to be a User; any other
    // principal type fails the cast.
    User user = (User) context.getSubject().getPrincipals().iterator().next();
    System.out.println("Logged in as " + user.getName());

    // ClusterCollection builds a single cluster, named after the service's host, so next() returns
    // that one.
    Cluster cluster = (Cluster) ClusterCollection.getInstance().getClusters().next();
    System.out.println("Hosts of " + cluster.getName() + ":");
    for (Iterator it = cluster.getHosts(); it.hasNext();)
    {
      // Each host is expected to be an LSFHost, whose getStateAsString gives its own state.
      LSFHost host = (LSFHost) it.next();
      // getAttribute returns null for a missing name, so every host must carry hosttype and ncpus
      // or getValueAsString is called on null.
      System.out.println("  " + host.getName() + "  " + host.getStateAsString()
        + "  type=" + host.getAttribute("hosttype").getValueAsString()
        + "  ncpus=" + host.getAttribute("ncpus").getValueAsString());
    }

    Queue[] queues = cluster.getQueues();
    System.out.println("Queues:");
    for (int i = 0; i < queues.length; i++)
      System.out.println("  " + queues[i].getName() + "  " + queues[i].getAttribute(Queue.Status));

    JobDefinition def = new JobDefinition();
    def.setAttribute(JobDefinition.JobCmdLine, "sleep 30");
    def.setAttribute(JobDefinition.JobName, "example");
    // Needs at least one queue; with an empty array queues[0] throws
    // ArrayIndexOutOfBoundsException.
    Job job = queues[0].submitJob(def);
    System.out.println("Submitted job " + job.getJobId() + " to " + queues[0].getName());

    Job[] jobs = user.getJobs();
    System.out.println("Jobs of " + user.getName() + ":");
    for (int i = 0; i < jobs.length; i++)
      System.out.println("  " + jobs[i].getJobId() + "  " + jobs[i].getAttribute("JobName")
        + "  " + jobs[i].getAttribute("Status"));
  }
}
