/*
 * Shows a small SWT window whose toolbar button lets the user pick an .mbn, .bin or .ssw file,
 * then writes a batch script into the exec folder and runs it. main builds the shell through
 * createSShell, which calls createToolBar before adding the label, and then runs the event loop
 * until the window is closed.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class Sfile
{

    /**
     * Parent of the toolbar, the label, the file dialog and the error box.
     */
    private Shell sShell = null;
    private ToolBar toolBar = null;
    private Label label = null;

    private void createToolBar() 
    {
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        toolBar = new ToolBar(sShell, org.eclipse.swt.SWT.NONE);
        toolBar.setFont(new org.eclipse.swt.graphics.Font(Display
                .getDefault(), "Tahoma", 8, org.eclipse.swt.SWT.BOLD));
        toolBar.setLayoutData(gridData);
        ToolItem toolItem1 = new ToolItem(toolBar, org.eclipse.swt.SWT.PUSH);
        toolItem1.setText("Seleccionar");
        toolItem1.setImage(new org.eclipse.swt.graphics.Image(Display
                .getCurrent(), getClass().getResourceAsStream("/redhat-filemanager.png")));
        toolItem1.addSelectionListener(new SelectionListener() 
        {
			public void widgetSelected(SelectionEvent e) 
			{
				FileDialog fd=new FileDialog(sShell, org.eclipse.swt.SWT.OPEN);
				fd.setText( "Open" );
				fd.setFilterPath( "C:/" );
				String[] filterExt = { "*.mbn", "*.bin", "*.ssw" };
				fd.setFilterExtensions( filterExt );
				// open returns null when the user cancels, so nothing is written or run in that
				// case.
				String selected = fd.open();
				if(selected!=null)
				{
					try 
					{
						// Write a batch file that runs ssw2rest on the selected file and then deletes itself
						File f=new File("exec/st.bat");
						// Both paths are relative to the working directory, so the exec folder
						// must exist there or PrintWriter throws and the error box appears.
						File execDir=new File("exec");
						PrintWriter fl=new PrintWriter(f);
						// Changing into exec first lets ssw2rest be found there; the quotes keep
						// paths with spaces intact.
						fl.println("cd \""+execDir.getAbsolutePath()+"\"");
						fl.println("start ssw2rest \""+selected+"\"");
						fl.println("del \""+f.getAbsolutePath()+"\"");
						// Closing before exec flushes the whole script to disk before it is run.
						fl.close();
						Runtime.getRuntime().exec(new String[] { f.getAbsolutePath() });
					} 
					catch (IOException e1)
					{
						// Any IOException from writing or launching the script is shown as an
						// error dialog carrying its message.
						MessageBox mb=new MessageBox(sShell, org.eclipse.swt.SWT.ICON_ERROR | org.eclipse.swt.SWT.OK);
						mb.setMessage(e1.getMessage());
						mb.open();
					}}
			}

			@Override
				public void widgetDefaultSelected(SelectionEvent e) 
			{
				
			}
        });
    }

    public static void main(String args[]) 
    {
       
        Display display = Display.getDefault();
        Sfile thisClass = new Sfile();
        thisClass.createSShell();
        thisClass.sShell.open();
		
        // Dispatches pending events and sleeps when there are none, until the shell is disposed,
        // then releases the display.
        while (!thisClass.sShell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        display.dispose();
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        sShell = new Shell(org.eclipse.swt.SWT.DIALOG_TRIM);
        sShell.setText("RestMaker");
        // The toolbar is created before the label, so the single-column grid places it above the
        // label.
        createToolBar();
        sShell.setLayout(gridLayout);
        sShell.setSize(new org.eclipse.swt.graphics.Point(163,128));
        label = new Label(sShell, org.eclipse.swt.SWT.NONE);
        label.setText("http://tools.example");
    }

}
