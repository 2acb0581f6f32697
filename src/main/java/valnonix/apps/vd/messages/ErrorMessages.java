/*
 * Supplies the message texts for file operations by reading string resources through the Context
 * given at construction; each call looks its string up again rather than storing it, and every
 * method maps to exactly one resource.
 */
package valnonix.apps.vd.messages;

import android.content.Context;

import valnonix.apps.vd.R;
import valnonix.apps.vd.fileops.messages.MessageSource;

public final class ErrorMessages implements MessageSource {

	private Context context;

	public ErrorMessages(Context context) {
		this.context = context;
	}

	/**
	 * Returns a format string, not a finished message: FileTransfer fills it with String.format
	 * and the source file name.
	 */
	@Override
	public final String getGenerateUniqueFileError() {
		return context.getString(R.string.generateUniqueFileErrorMsgFormat);
	}

	@Override
	public final String getSourceFileMissingError() {
		return context.getString(R.string.sourceFileDoesNotExistMsgFormat);
	}

	@Override
	public final String getDestinationExistsError() {
		return context.getString(R.string.destinationFileExistsMsgFormat);
	}

	@Override
	public final String getSourceFolderReadOnlyError() {
		return context.getString(R.string.sourceFolderReadOnlyMsgFormat);
	}

	@Override
	public final String getDestinationFolderReadOnlyError() {
		return context.getString(R.string.destinationFolderReadOnlyMsgFormat);
	}

	@Override
	public final String getUnknownFileError() {
		return context.getString(R.string.unknownFileErrorMsg);
	}

	@Override
	public final String getAppendContainsDestinationError() {
		return context.getString(R.string.appendSourceFilesContainsDestinationFileErrorMsg);
	}

	@Override
	public final String getAppendUnknownError() {
		return context.getString(R.string.appendUnknownErrorMsg);
	}
}
