/*
 * Tests run the program's main on a daemon thread and reach its window through the SWT Display
 * that thread creates, touching widgets only inside syncExec. Each test presses the tool bar's
 * first item through select, which first starts xdotool waiting for a window titled Open and then
 * sends it keys. Choosing a file must leave exec/st.bat holding three lines, and cancelling must
 * leave no file. start deletes the script before launch and close deletes it after main returns,
 * so no test sees a file left by another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Runs the program through Sfile.main under an X display; xdotool answers its Open dialog. */
public class SfileTest
{
    @Rule
    public Timeout timeout = Timeout.seconds(60);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The path is resolved against the working directory when the test is built, so the expected
     * cd line holds an absolute parent directory.
     */
    private final File script = new File("exec/st.bat").getAbsoluteFile();
    private Thread program;
    private Display display;
    private Shell shell;

    @Before
    public void start() throws Exception
    {
        script.delete();
        program = new Thread(() -> Sfile.main(new String[0]));
        // The thread is a daemon so that a program still running after a timeout cannot keep the
        // JVM alive.
        program.setDaemon(true);
        program.start();
        // findDisplay returns null until the program thread has created its Display, so this polls
        // every 50 ms.
        while ((display = Display.findDisplay(program)) == null)
            Thread.sleep(50);
        // Widgets may only be read on the display's thread, and index 0 throws if no shell is open
        // yet.
        display.syncExec(() -> shell = display.getShells()[0]);
    }

    @After
    public void close() throws Exception
    {
        display.syncExec(shell::close);
        // Waiting for main to return after the shell closes means the next test starts with a
        // fresh Display.
        program.join();
        script.delete();
    }

    @Test
    public void startShowsTheWindow()
    {
        display.syncExec(() -> {
            assertEquals("RestMaker", shell.getText());
            assertTrue(shell.isVisible());
            Control[] children = shell.getChildren();
            ToolItem item = ((ToolBar) children[0]).getItem(0);
            assertEquals("Seleccionar", item.getText());
            assertNotNull(item.getImage());
            Label label = (Label) children[1];
            assertTrue("label below the tool bar", label.getBounds().y >= children[0].getBounds().y + children[0].getBounds().height);
        });
    }

    @Test
    public void chosenFileWritesTheScript() throws Exception
    {
        File chosen = folder.newFile("in.mbn");
        // st.bat can't be run here, so the untitled error box must show; timeout fails the test if it never does.
        Process answer = select("type --delay 80 \"$0\"; xdotool sleep 1 key Return; timeout 20 xdotool search --sync --all"
                + " --onlyvisible --pid " + ProcessHandle.current().pid() + " --name '^$' windowfocus --sync key Return", chosen.getPath());
        // Exit status 0 means the untitled box was found within 20 seconds and Return was sent to
        // it.
        assertEquals("error box answered", 0, answer.waitFor());
        assertEquals(Arrays.asList("cd \"" + script.getParent() + "\"", "start ssw2rest \"" + chosen + "\"",
                "del \"" + script + "\""), Files.readAllLines(script.toPath()));
    }

    @Test
    public void cancelWritesNothing() throws Exception
    {
        // The empty path is never used, because these keys don't refer to $0.
        select("key Escape", "");
        assertFalse(script.exists());
    }

    /** Presses Seleccionar while xdotool waits for the Open dialog, then sends it the keys. */
    private Process select(String keys, String path) throws Exception
    {
        // The path is passed as $0, so it is typed word for word and never parsed as part of the
        // command. xdotool starts before the click so its sync search is already waiting when the
        // dialog appears.
        Process answer = new ProcessBuilder("sh", "-c", "xdotool search --sync --name '^Open$' windowfocus --sync sleep 1 " + keys, path)
                .inheritIO().start();
        display.syncExec(() -> ((ToolBar) shell.getChildren()[0]).getItem(0).notifyListeners(SWT.Selection, new Event()));
        return answer;
    }
}
