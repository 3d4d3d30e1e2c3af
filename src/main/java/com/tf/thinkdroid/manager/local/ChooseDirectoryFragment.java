/*
 * Specialises FileBrowseFragment into a directory-only browser for the picker. onCreate reads
 * onlineTag from the arguments, and onActivityCreated later reads "needWritable" and "init_dir"
 * and navigates to the start directory. The tag decides whether listings come from a local
 * operator or from the current online service's data source. On KitKat and later, local pickings
 * that need write access redirect some navigations through RootProvider's volume directory map.
 * Listing goes through FolderFilter, and an online load error starts an OnlineProgressTask whose
 * close shows an expired-token message and finishes the activity with result 126.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.online.FragmentCloser;
import com.tf.thinkdroid.manager.online.OnlineProgressTask;
import com.tf.thinkdroid.manager.online.OnlineService;
import com.tf.thinkdroid.manager.online.OnlineServiceFactory;
import com.tf.thinkdroid.manager.util.FolderFilter;

import java.util.ArrayList;
import java.util.Collection;

public class ChooseDirectoryFragment extends FileBrowseFragment {
    private boolean needWritable = true;
    private String onlineTag;

    private Toast toast;

    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call attaches the file manager through createDataSource, which reads onlineTag,
        // so the tag must already be set in onCreate.
        super.onActivityCreated(savedInstanceState);
        String dir = null;

        Bundle intent = getArguments();
        if (intent != null) {
            needWritable = intent.getBoolean("needWritable", true);
            dir = intent.getString("init_dir");
        }

        // Locally, the start is "init_dir" if that directory exists, else
        // DeviceCompat.getCachedPath(); a currentDir kept by the retained instance takes priority
        // over both.
        if (onlineTag == null) {
            LocalFile root;
            if (dir != null) {
                root = new LocalFile(dir);

                // Fall back to the default directory if the given one does not exist.
                if (!root.exists()) {
                    root = new LocalFile(DeviceCompat.getCachedPath());
                }
            } else {
                root = new LocalFile(DeviceCompat.getCachedPath());
            }

            if (fileManager.currentDir == null) {
                navigateTo(root);
            } else {
                navigateTo(fileManager.currentDir);
            }
        } else {
            // An online browser always resumes at the manager's current directory and ignores
            // "init_dir".
            navigateTo(fileManager.currentDir);
        }
    }

    @Override
    public final void navigateTo(final ManagedFile dir) {
        // Redirection applies only to local browsing on API 19 and later, and only when write
        // access is needed.
        if (onlineTag == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (needWritable) {
                // Any toast from an earlier navigation is dismissed so it does not linger over the
                // new directory.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }

                // Entering a VirtualLocalRootFile from outside it, on non-Samsung devices, is
                // redirected for "extra" volumes: the mapped directory from
                // RootProvider.getVolumeDirMap is opened instead, and a toast shows its path with
                // the cannot-write message. Going up from "/storage/ABCD/Android" to
                // "/storage/ABCD" passes through, because the current path starts with the root's
                // path.
                if (dir instanceof VirtualLocalRootFile && !fileManager.currentDir.getPath().startsWith(dir.getPath())
                        && !DeviceVendor.isSamsung()) {
                    VirtualLocalRootFile localRoot = (VirtualLocalRootFile) dir;
                    if ("extra".equals(localRoot.getVolumeType()) && RootProvider.getVolumeDirMap() != null && RootProvider.getVolumeDirMap().size() > 0) {
                        String store = localRoot.getPath();
                        LocalFile dirMapChild = (LocalFile) RootProvider.getVolumeDirMap().get(store);
                        String toastMsg = this.getString(R.string.toast_msg_cannot_write, dirMapChild.getPath());
                        if (toast != null) {
                            toast.setText(toastMsg);
                        } else {
                            toast = Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT);
                        }

                        toast.show();
                        super.navigateTo(dirMapChild);
                        return;
                    }
                } else if (RootProvider.getVolumeDirMap() != null && RootProvider.getVolumeDirMap().size() > 0) {
                    Collection<LocalFile> directories = RootProvider.getVolumeDirMap().values();
                    for (LocalFile child : directories) {
                        if (child.getPath().equalsIgnoreCase(dir.getPath())) {
                            super.navigateTo(child);
                            return;
                        }
                    }
                }
            }
        }

        super.navigateTo(dir);
    }

    @Override
    public final void onFileListLoaded(ManagedFile dir, ArrayList children, Exception error) {
        // Successful loads go to the base class. A local error is dropped and leaves the list as
        // it is.
        if (error == null) {
            super.onFileListLoaded(dir, children, error);
        } else {

            if (onlineTag != null) {
                OnlineService service = OnlineServiceFactory.getServiceManager().getCurrentService();
                OnlineProgressTask task = new OnlineProgressTask(getActivity(), getFragmentManager());
                // The close callback ignores its success flag: it always shows the token-expired
                // toast and finishes the activity with result 126.
                task.callback = new FragmentCloser() {
                    @Override
                    public void close(boolean success) {
                        Toast.makeText(getActivity(), R.string.auth_token_is_expired, Toast.LENGTH_SHORT).show();
                        getActivity().setResult(126);
                        getActivity().finish();
                    }
                };
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new OnlineService[]{service});
            }
        }
    }

    @Override
    protected final FileFilter3 createDataSource() {
        // Without a tag the base LocalFileOperator is used; with a tag the data source of the
        // current online service is used.
        if (onlineTag == null) {
            return super.createDataSource();
        } else {
            OnlineService service = OnlineServiceFactory.getServiceManager().getCurrentService();
            return service.getDataSource();
        }
    }

    @Override
    protected final FileFilter2 createFileHelper() {
        // Replaces the base HiddenFileFilter helper with FolderFilter for this picker.
        return new FolderFilter(getActivity());
    }

    /**
     * The tag is read here because onActivityCreated, which runs later, calls createDataSource and
     * navigateTo, and both depend on it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getArguments();
        if (intent != null) {
            onlineTag = intent.getString("onlineTag");
        }
    }

}
