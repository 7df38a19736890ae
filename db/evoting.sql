-- Database of the vote-collecting, verification and counting servers (evbera.DBfunctions).
-- Load with: mariadb < db/evoting.sql
CREATE DATABASE IF NOT EXISTS evoting CHARACTER SET utf8mb4;
USE evoting;

-- one row per vote id: the last ballot the applet sent under it, signed by the voter
CREATE TABLE IF NOT EXISTS votes (
    vote_id VARCHAR(64) PRIMARY KEY,
    username VARCHAR(64) NOT NULL,
    signature BLOB NOT NULL,
    crypted_vote BLOB NOT NULL
);

-- the sealed ballots whose signature checked out, ids 1..n
CREATE TABLE IF NOT EXISTS crypted_votes (
    id INT AUTO_INCREMENT PRIMARY KEY,
    vote_id VARCHAR(64) NOT NULL,
    crypted_vote BLOB NOT NULL,
    counted BOOLEAN NOT NULL DEFAULT FALSE
);

-- votes per candidate, ids 1..n
CREATE TABLE IF NOT EXISTS results (
    id INT AUTO_INCREMENT PRIMARY KEY,
    candidate VARCHAR(255) COLLATE utf8mb4_bin NOT NULL UNIQUE,
    votes INT NOT NULL
);

CREATE USER IF NOT EXISTS 'evoter'@'localhost' IDENTIFIED BY 'evoter';
GRANT ALL PRIVILEGES ON evoting.* TO 'evoter'@'localhost';
