/*
 * Empty interface with no methods; Aes256Cbc implements it, so it only marks a type.
 */
package kr.co.solvemex.commutecheck.util;

public interface ICryptor {
}
