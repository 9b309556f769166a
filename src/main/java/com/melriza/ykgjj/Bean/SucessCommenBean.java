package com.melriza.ykgjj.Bean;

/**
 * A reply that carries only recode and msg: the answer of the business submissions.
 */
public class SucessCommenBean extends CommenBean {
}
