/*
 * Adds FileSystem helpers built on metadataOrNull: an existence check, a metadata lookup that
 * throws when the path is missing, and directory creation that also creates missing parents.
 */
package bytestring.util

import java.io.FileNotFoundException
import java.io.IOException
import okio.FileMetadata
import bytestring.util.FileSystem
import okio.Path

internal fun FileSystem.createDirectories(dir: Path, mustCreate: Boolean) {
    // Compute the file hierarchy.
    val directoriesToMake = ArrayDeque<Path>()
    var directory: Path? = dir

    // Each missing ancestor is added at the front, so parents are created first. For example, with
    // only a existing, a/b/c yields [a/b, a/b/c].
    while (directory != null && !exists(directory)) {
        directoriesToMake.addFirst(directory)
        directory = directory.parent
    }

    // With mustCreate set, this throws only when dir itself already exists.
    if (mustCreate && directoriesToMake.isEmpty()) {
        throw IOException("$dir already exists.")
    }

    for (path in directoriesToMake) {
        createDirectory(path)
    }
}

internal fun FileSystem.exists(path: Path): Boolean {
    return metadataOrNull(path) != null
}

internal fun FileSystem.metadata(path: Path): FileMetadata {
    return metadataOrNull(path) ?: throw FileNotFoundException("no such file: $path")
}
