/*
 * Derives a key of iKeyLen bytes from an initial key and a salt with HMAC-SHA1. Each 20-byte block
 * is the XOR of a chain of iIterationCount HMAC outputs. The first output in each chain covers the
 * salt followed by the big-endian block index from intToByteArray. One Mac keyed with btInitKey
 * serves every block.
 */
package com.pellenia.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeriveKeygly {

	public static byte[] execute(int iKeyLen, byte[] btInitKey, int iInitKeyLen, byte[] btSalt, int iSaltLen, int iIterationCount) throws InvalidKeyException, NoSuchAlgorithmException {
		// 参数检查
		if ((iKeyLen <= 0) || (btInitKey == null) || (btSalt == null)) {
			return null;
		}

		// Lengths outside 1..array length fall back to the whole array, so passing 0 uses every
		// byte.
		if ((iInitKeyLen <= 0) || (iInitKeyLen > btInitKey.length)) {
			iInitKeyLen = btInitKey.length;
		}

		if ((iSaltLen <= 0) || (iSaltLen > btSalt.length)) {
			iSaltLen = btSalt.length;
		}

		if (iIterationCount <= 0) {
			iIterationCount = 2048;
		}

		// 最终结果
		byte[] lBtRst = new byte[iKeyLen];
		// 需要处理的次数
		int lILoop = iKeyLen / 20;
		// iKeyLen 32 gives 1 full block plus a remainder of 12, so 2 blocks with 12 bytes taken
		// from the last; iKeyLen 40 gives 2 blocks, with the remainder set to 20 so the last block
		// is copied whole.
		int lIRemain = iKeyLen % 20;

		if (lIRemain != 0) {
			lILoop++;
		} else {
			lIRemain = 20;
		}

		// 临时变量
		byte[] lBtTmp0, lBtTmp1;

		// HMAC_SHA1 构筑
		SecretKeySpec lOKey = new SecretKeySpec(btInitKey, 0, iInitKeyLen, "HmacSHA1");
		Mac lOMac = Mac.getInstance("HmacSHA1");

		// 初始化
		lOMac.init(lOKey);

		// 计算中结果指针
		int mm = 0;

		// 计算
		for (int ii = 1; ii <= lILoop; ii++) {

			// 第n次Mac输入值
			lOMac.update(btSalt, 0, iSaltLen);

			// 一次Mac计算结果
			lBtTmp0 = lOMac.doFinal(intToByteArray(ii));

			// 重复处理
			lBtTmp1 = lBtTmp0;
			// Each round feeds the previous output back in; doFinal resets the Mac, so every call
			// is a fresh HMAC under the same key.
			for (int jj = 1; jj < iIterationCount; jj++) {
				lBtTmp1 = lOMac.doFinal(lBtTmp1);
				// 把多次计算结果异或求和
				for (int kk = 0; kk < 20; kk++) {
					lBtTmp0[kk] = (byte) (lBtTmp0[kk] ^ lBtTmp1[kk]);
				}
			}

			// 当前计算结果复制到最终结果数组
			for (int jj = 0, lICount = ((ii < lILoop) ? 20 : lIRemain); jj < lICount; jj++, mm++) {
				lBtRst[mm] = lBtTmp0[jj];
			}

			// 重置
			lOMac.reset();
		}

		// 返回结果
		return lBtRst;
	}

	/**
	 * <p>
	 * Description: 处理byte[]构筑用, 把值转换为新的byte[]
	 * </p>
	 * 
	 * @param iValye
	 * @return byte[] 结果byte[]
	 */
	private static byte[] intToByteArray(int iValye) {

		// Big-endian order, so block index 1 becomes the bytes 0, 0, 0, 1.
		byte[] lBtByteArray = { (byte) ((iValye >> 24) & 0xff), (byte) ((iValye >> 16) & 0xff), (byte) ((iValye >> 8) & 0xff), (byte) (iValye & 0xff) };

		return lBtByteArray;
	}
}
