package valnonix.apps.vd.fileops;

import java.io.File;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.fileops.callback.TransferCallback;
import valnonix.apps.vd.fileops.transfer.DefaultTransferCallback;
import valnonix.apps.vd.fileops.messages.MessageSource;
import valnonix.apps.vd.messages.ErrorMessages;
import valnonix.apps.vd.util.MountPointResolver;

/**
 * Class representing a move operation on the file system. On the same mount
 * point the file is renamed; otherwise it is copied and the source removed.
 * 
 */
public final class FileMoveOperation extends BaseFileOperation {

	private File source;
	private File target;
	private boolean overwrite;
	private TransferCallback callback;
	private MessageSource messages;

	public FileMoveOperation(File source, File target) {
		this(source, target, new ErrorMessages(MyApplication.getInstance()));
	}
	
	private FileMoveOperation(File source, File target, MessageSource messages) {
		this(source, target, false, new DefaultTransferCallback(), messages);
	}

	/**
	 * Creates a new move operation with the default transfer callback.
	 * 
	 * @param source - source file
	 * @param target - target file/directory
	 * @param overwrite - if the files can be overwritten
	 * @param messages - exception message source
	 */
	public FileMoveOperation(File source, File target, boolean overwrite, MessageSource messages) {
		this(source, target, overwrite, new DefaultTransferCallback(), messages);
	}

	/**
	 * Creates a new move object with the specified callback.
	 * 
	 * @param source
	 *            - source file
	 * @param target
	 *            - target file/directory
	 * @param overwrite
	 *            - if the files can be overwritten
	 * @param callback
	 *            - transfer callback
	 * @param messages
	 *            - exception message source
	 */
	public FileMoveOperation(File source, File target, boolean overwrite,
			TransferCallback callback, MessageSource messages) {
		super(messages);
		this.source = source;
		this.target = target;
		this.overwrite = overwrite;
		this.callback = new ForwardingTransferCallback(callback);
		this.messages = messages;
	}

	/**
	 * Performs the move operation
	 */
	public final void move() {
		// Same path means nothing to do, so none of the checks run.
		if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
			return;
		}

		// These checks run in this order, so a missing source is reported before any permission
		// problem. The target is deleted only after all the checks pass.
		checkExists(source);
		checkWritableSource(source);
		checkWritableTarget(target);
		checkOverwritable(target, overwrite);

		if (MountPointResolver.isSameMountPoint(source, target)) {
			// Fast move, just change the file path without copying
			callback.onFileStarted(source, target);
			// Fails for a folder moved into itself, among others.
			if (!source.renameTo(target)) {
				throw new TransferException(messages.getUnknownFileError());
			}
		} else {
			// Moving between different mounted file systems, we need copy
			new FileCopyOperation(source, target, false, callback, messages).copy();
			// The source is deleted only after the copy returns without an exception.
			new FileDeleter(source).delete();
		}
	}
}
