/*
 * Spring Data repository for LoginUserEntity that looks up organization users by credentials or by
 * username alone.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.LoginUserEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface LoginRepository extends JpaRepository<LoginUserEntity, Long> {



    /**
     * Native SQL compares username and password exactly as passed in, and returns null when either
     * does not match.
     */
    @Query(value = "SELECT * FROM  tbl_organization WHERE username= :userName AND password = :password",nativeQuery = true)
    LoginUserEntity checkUser(@Param("userName") String userName, @Param("password") String password);

    /**
     * JPQL filters on the entity field userName, not on a column name.
     */
    @Query("SELECT a FROM LoginUserEntity a where a.userName = :userName")
    LoginUserEntity checkUserByUsername(@Param("userName") String userName);

}
