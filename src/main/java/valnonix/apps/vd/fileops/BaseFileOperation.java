package valnonix.apps.vd.fileops;

import java.io.File;

import valnonix.apps.vd.fileops.messages.MessageSource;
import valnonix.apps.vd.util.FileUtils;

/**
 * Base type for file operations supporting checks and throw
 * {@link TransferException}.
 * 
 */
public abstract class BaseFileOperation implements FileOperation {

	private MessageSource messages;

	public BaseFileOperation(MessageSource messages) {
		this.messages = messages;
	}

	/**
	 * @throws TransferException
	 *             if target exists and overwrite is false
	 */
	protected final void checkOverwritable(File target, boolean overwrite) {
		// With overwrite on, an existing target is deleted before the transfer.
		if (target.exists()) {
			if (!overwrite) {
				throw new TransferException(String.format(
						messages.getDestinationExistsError(), target.getPath()));
			} else {
				new FileDeleter(target).delete();
			}
		}
	}

	/**
	 * @throws TransferException
	 *             if source file does not exist
	 */
	protected final void checkExists(File source) {
		if (!source.exists()) {
			throw new TransferException(String.format(
					messages.getSourceFileMissingError(), source.getPath()));
		}
	}

	/**
	 * Checks the source's parent directory, since moving the file out changes that directory.
	 */
	protected final void checkWritableSource(File source) {
		if (!isParentWritable(source)) {
			throw new TransferException(String.format(
					messages.getSourceFolderReadOnlyError(),
					FileUtils.getParentPath(source.getAbsolutePath())));
		}
	}

	protected final void checkWritableTarget(File target) {
		if (!isParentWritable(target)) {
			throw new TransferException(String.format(
					messages.getDestinationFolderReadOnlyError(),
					FileUtils.getParentPath(target.getAbsolutePath())));
		}
	}

	// Checks whether the directory containing the file is writable
	private static boolean isParentWritable(File file) {
		String parentPath = FileUtils.getParentPath(file.getAbsolutePath());
		File parent = new File(parentPath);
		return parent.canWrite();
	}
}
