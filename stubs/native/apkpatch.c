/*
 * Stand-in for libapkpatch, the native side of com.pellenia.nativec.utils.PatchUtils (not in the
 * tree): built by the pom with gcc for the JVM that runs the app.
 * patch(old_apk, patch_file, new_apk) rebuilds new_apk from the installed old_apk and a
 * bsdiff-style patch (blocks stored uncompressed):
 *   "BSDIFF40", ctrl block length, diff block length, new file length (8-byte offsets each),
 *   then the ctrl block (triples: diff length, extra length, old seek), the diff block
 *   (bytes added to the old file's) and the extra block (bytes copied as they are).
 * Returns 0 on success, 1 for a file that cannot be read or written, 2 for a corrupt patch.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *readall(const char *path, long long *len)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf;
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	*len = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(*len + 1);
	if (buf != NULL && fread(buf, 1, *len, f) != (size_t) *len) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

static int bspatch(const char *oldpath, const char *patchpath, const char *newpath)
{
	long long oldsize, patchsize, ctrllen, difflen, newsize, oldpos = 0, newpos = 0, i, ctrl[3];
	unsigned char *old, *pat, *new_, *cp, *dp, *ep, *end;
	FILE *f;
	int ret = 2;

	if ((old = readall(oldpath, &oldsize)) == NULL)
		return 1;
	if ((pat = readall(patchpath, &patchsize)) == NULL) {
		free(old);
		return 1;
	}
	if (patchsize < 32 || memcmp(pat, "BSDIFF40", 8) != 0)
		goto out;
	ctrllen = offtin(pat + 8);
	difflen = offtin(pat + 16);
	newsize = offtin(pat + 24);
	if (ctrllen < 0 || difflen < 0 || newsize < 0 || 32 + ctrllen + difflen > patchsize)
		goto out;
	cp = pat + 32;
	dp = cp + ctrllen;
	ep = dp + difflen;
	end = pat + patchsize;
	new_ = malloc(newsize + 1);
	while (newpos < newsize) {
		if (cp + 24 > dp)
			goto bad;
		for (i = 0; i < 3; i++, cp += 8)
			ctrl[i] = offtin(cp);
		if (ctrl[0] < 0 || ctrl[1] < 0 || newpos + ctrl[0] + ctrl[1] > newsize
				|| dp + ctrl[0] > pat + 32 + ctrllen + difflen || ep + ctrl[1] > end)
			goto bad;
		for (i = 0; i < ctrl[0]; i++) {
			new_[newpos + i] = dp[i];
			if (oldpos + i >= 0 && oldpos + i < oldsize)
				new_[newpos + i] += old[oldpos + i];
		}
		dp += ctrl[0];
		newpos += ctrl[0];
		oldpos += ctrl[0];
		memcpy(new_ + newpos, ep, ctrl[1]);
		ep += ctrl[1];
		newpos += ctrl[1];
		oldpos += ctrl[2];
	}
	ret = 1;
	if ((f = fopen(newpath, "wb")) != NULL) {
		if (fwrite(new_, 1, newsize, f) == (size_t) newsize)
			ret = 0;
		fclose(f);
	}
	free(new_);
	goto out;
bad:
	free(new_);
out:
	free(old);
	free(pat);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_pellenia_nativec_utils_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring old_apk, jstring patch_file, jstring new_apk)
{
	const char *o = (*env)->GetStringUTFChars(env, old_apk, NULL);
	const char *p = (*env)->GetStringUTFChars(env, patch_file, NULL);
	const char *n = (*env)->GetStringUTFChars(env, new_apk, NULL);
	jint ret = bspatch(o, p, n);
	(*env)->ReleaseStringUTFChars(env, old_apk, o);
	(*env)->ReleaseStringUTFChars(env, patch_file, p);
	(*env)->ReleaseStringUTFChars(env, new_apk, n);
	return ret;
}
