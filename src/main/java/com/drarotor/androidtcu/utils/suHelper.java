/*
 * Opens an su shell, asks it for its identity, pipes the given commands into it and logs whatever
 * it prints. The result reports only whether the shell ran as uid 0, not whether the commands
 * succeeded. The process is destroyed on every path.
 */
package com.drarotor.androidtcu.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import timber.log.Timber;

public class suHelper {
    public boolean canRunRootCommands(ArrayList<String> commands)
    {
        boolean retval = false;
        Process suProcess = null;

        try
        {
            suProcess = Runtime.getRuntime().exec("su");

            DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
            DataInputStream osRes = new DataInputStream(suProcess.getInputStream());

            // The first output line is taken as the id result; only a line containing uid=0 counts
            // as root.
            os.writeBytes("id\n");
            os.flush();

            String currUid = osRes.readLine();
            boolean exitSu = false;
            if (null == currUid)
            {
                retval = false;
                exitSu = false;
                Timber.tag("ROOT").d("Can't get root access or denied by user");
            }
            else if (true == currUid.contains("uid=0"))
            {
                retval = true;
                exitSu = true;
                Timber.tag("ROOT").d("Root access granted");
            }
            else
            {
                retval = false;
                exitSu = true;
                Timber.tag("ROOT").d("Root access rejected: %s", currUid);
            }

            // Commands are written even when root was refused or no id line came back.
            for (int i=0; i<commands.size(); i++) {
                os.writeBytes(commands.get(i)+"\n");
                os.flush();
            }
            // exit is sent only when su answered, so the shell can end and the read loop below can
            // reach end of stream.
            if (exitSu)
            {
                os.writeBytes("exit\n");
                os.flush();
            }
            InputStreamReader _ireader = new InputStreamReader( suProcess.getInputStream() );
            BufferedReader ireader = new BufferedReader(_ireader);
            char[]buffer = new char[4096];
            int read;
            StringBuffer output = new StringBuffer();
            // Blocks until the process closes its output, then logs all remaining output as one
            // entry.
            while((read = ireader.read(buffer)) > 0)
            {
                output.append(buffer,0,read);
            }
            ireader.close();
            final String response = output.toString();
            Timber.tag("ROOT").d("canRunRootCommands: %s", response);
        }
        catch (Exception e)
        {
            // Any failure, including su being absent, reports false.
            retval = false;
            Timber.tag("ROOT").d("Root access rejected [" + e.getClass().getName() + "] : " + e.getMessage());
        }
        finally
        {
            if (suProcess != null)
            {
                suProcess.destroy();
            }
        }

        return retval;
    }
}
